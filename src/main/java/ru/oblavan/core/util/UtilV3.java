/*
 * Converts between V3 and Bukkit's Vector component by component. It builds a Bukkit Location from
 * a V3 and a world by going through a Vector.
 */
package ru.oblavan.core.util;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

import ru.oblavan.core.math.V3;

public final class UtilV3 {

  public static V3 fromVector(Vector vector) {
    return new V3(vector.getX(), vector.getY(), vector.getZ());
  }

  public static Vector toVector(V3 v3) {
    return new Vector(v3.getX(), v3.getY(), v3.getZ());
  }

  public static Location toLocation(V3 v3, World world) {
    return toVector(v3).toLocation(world);
  }

  private UtilV3() {
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }

}
