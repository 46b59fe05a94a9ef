// Stand-in for the Bukkit API, not the server: the stand-in has one world and keeps no coordinates.
package org.bukkit;

public class Location {
}
