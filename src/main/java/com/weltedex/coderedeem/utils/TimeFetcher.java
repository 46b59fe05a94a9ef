package com.weltedex.coderedeem.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class TimeFetcher {

    private final DateTimeFormatter dateFormatter;

    public TimeFetcher() {
        this.dateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");
    }

    /**
     * Gets the current system date as an integer in the format yyyyMMdd.
     *
     * @return An integer representing the current date.
     */
    public int getCurrentDateInt() {
        LocalDate currentDate = LocalDate.now();
        return convertDateToInt(currentDate);
    }

    /**
     * Converts a LocalDate to an integer in the format yyyyMMdd.
     *
     * @param date The LocalDate to convert.
     * @return An integer representing the date.
     */
    private int convertDateToInt(LocalDate date) {
        try {
            return Integer.parseInt(date.format(dateFormatter));
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Failed to format date to integer", e);
        }
    }

    /**
     * Parses a date string in the format yyyyMMdd into a LocalDate object.
     *
     * @param dateString The date string to parse.
     * @return A LocalDate object.
     * @throws IllegalArgumentException if the date string format is invalid.
     */
    public LocalDate parseDate(String dateString) {
        try {
            return LocalDate.parse(dateString, dateFormatter);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Invalid date format: " + dateString, e);
        }
    }
}
