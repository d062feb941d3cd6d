/*
 * Formats timestamps and durations for display and answers elapsed-time questions against the
 * system clock. Two shared date formats serve absolute times, and each use locks on the format
 * object. Durations in milliseconds go through convertString. Given FIT, it picks a unit by size
 * through transformUnit and divides by that unit's length. It passes the quotient and trim to
 * UtilMath.trim, optionally crops the decimals, and appends a Russian unit word chosen by
 * UtilLang.pluralRu. since, makeStr and elapsedString wrap it with FIT, and shouldTick decides for
 * which remaining-second counts a tick happens.
 */
package ru.oblavan.core.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class UtilTime {

  /**
   * SimpleDateFormat holds mutable state and is not thread-safe, so every method here that formats
   * with these two instances does it inside a block synchronized on that instance.
   */
  public static final DateFormat DATE_FORMAT_NOW = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
  public static final DateFormat DATE_FORMAT_DAY = new SimpleDateFormat("dd-MM-yyyy");

  /**
   * FIT is not a real unit: it tells convert and convertString to choose one from the size of the
   * value. The others run from largest to smallest.
   */
  public enum TimeUnit {

    FIT,
    MILLENIUMS,
    CENTRYS,
    DECADS,
    YEARS,
    MONTHS,
    WEEKS,
    DAYS,
    HOURS,
    MINUTES,
    SECONDS,
    MILLISECONDS

  }

  /**
   * DateFormat.format accepts a Number and treats it as epoch milliseconds, so the clock's long is
   * boxed and formatted directly.
   */
  public static String now() {
    synchronized (DATE_FORMAT_NOW) {
      return DATE_FORMAT_NOW.format(System.currentTimeMillis());
    }
  }

  public static long nowLong() {
    return System.currentTimeMillis();
  }

  /**
   * time is epoch milliseconds, and the lock is on the same shared format as now, so the two calls
   * serialize with each other.
   */
  public static String when(long time) {
    synchronized (DATE_FORMAT_NOW) {
      return DATE_FORMAT_NOW.format(time);
    }
  }

  public static String date() {
    synchronized (DATE_FORMAT_DAY) {
      return DATE_FORMAT_DAY.format(System.currentTimeMillis());
    }
  }

  /**
   * Elapsed milliseconds since epoch are shown with FIT and trim 1, and a period is appended.
   */
  public static String since(long epoch) {
    return convertString((System.currentTimeMillis() - epoch), 1, TimeUnit.FIT) + ".";
  }

  /**
   * Unlike transformUnit, FIT here only goes up to DAYS, so two years still comes out in days. Any
   * type other than DAYS, HOURS, MINUTES or SECONDS returns time undivided from the last line,
   * including MILLISECONDS and every longer unit. Example: 90000 with FIT is not under 60000 but
   * is under 3600000, so it becomes MINUTES and 1.5 goes to UtilMath.trim.
   */
  public static double convert(long time, int trim, TimeUnit type) {

    if (type == TimeUnit.FIT) {
      if (time < 60000) {
        type = TimeUnit.SECONDS;
      } else if (time < 3600000) {
        type = TimeUnit.MINUTES;
      } else if (time < 86400000) {
        type = TimeUnit.HOURS;
      } else {
        type = TimeUnit.DAYS;
      }
    }

    if (type == TimeUnit.DAYS) {
      return UtilMath.trim(trim, time / 86400000D);
    }
    if (type == TimeUnit.HOURS) {
      return UtilMath.trim(trim, time / 3600000D);
    }
    if (type == TimeUnit.MINUTES) {
      return UtilMath.trim(trim, time / 60000D);
    }
    if (type == TimeUnit.SECONDS) {
      return UtilMath.trim(trim, time / 1000D);
    }

    return UtilMath.trim(trim, time);
  }

  /**
   * Does not clamp, so -1 still reaches the fixed word in convertString, while the two-argument
   * overload turns negatives into 0.
   */
  public static String makeStr(long time) {
    return convertString(time, 1, TimeUnit.FIT);
  }

  public static String makeStr(long time, int trim) {
    return convertString(Math.max(0, time), trim, TimeUnit.FIT);
  }

  /**
   * A time of exactly -1 returns a fixed word instead of a count, and any other negative falls
   * under SECONDS through FIT. With trim 0, SECONDS and MILLISECONDS are cast to int so no
   * fraction shows. With any other trim only MILLISECONDS is cast, and it always uses trim 0.
   * Example: 5400000 with FIT is under 86400000, so HOURS gives 5400000 / 3600000 = 1.5.
   */
  public static String convertString(long time, int trim, TimeUnit type) {

    if (time == -1) return "вечность";

    if (type == TimeUnit.FIT) {
      type = transformUnit(time);
    }

    String text;
    if (trim == 0) {

      if (type == TimeUnit.MILLENIUMS) {
        double num;
        text = (num = UtilMath.trim(trim, time / 31536000000000D))
            + UtilLang.pluralRu(num, " тысячелетие", " тысячелетия", " тысячелетий");
      } else if (type == TimeUnit.CENTRYS) {
        double num;
        text = (num = UtilMath.trim(trim, time / 3153600000000D))
            + UtilLang.pluralRu(num, " век", " века", " веков");
      } else if (type == TimeUnit.DECADS) {
        double num;
        text = (num = UtilMath.trim(trim, time / 315360000000D))
            + UtilLang.pluralRu(num, " декада", " декады", " декад");
      } else if (type == TimeUnit.YEARS) {
        double num;
        text = (num = UtilMath.trim(trim, time / 31536000000D))
            + UtilLang.pluralRu(num, " год", " года", " лет");
      } else if (type == TimeUnit.MONTHS) {
        double num;
        text = (num = UtilMath.trim(trim, time / 2592000000D))
            + UtilLang.pluralRu(num, " месяц", " месяца", " месяцев");
      } else if (type == TimeUnit.WEEKS) {
        double num;
        text = (num = UtilMath.trim(trim, time / 604800000D))
            + UtilLang.pluralRu(num, " неделя", " недели", " недель");
      } else if (type == TimeUnit.DAYS) {
        double num;
        text = (num = UtilMath.trim(trim, time / 86400000D))
            + UtilLang.pluralRu(num, " день", " дня", " дней");
      } else if (type == TimeUnit.HOURS) {
        double num;
        text = (num = UtilMath.trim(trim, time / 3600000D))
            + UtilLang.pluralRu(num, " час", " часа", " часов");
      } else if (type == TimeUnit.MINUTES) {
        double num;
        text = (num = UtilMath.trim(trim, time / 60000D))
            + UtilLang.pluralRu(num, " минута", " минуты", " минут");
      } else if (type == TimeUnit.SECONDS) {
        double num;
        // num is cut to a whole number, and the outer int cast keeps the concatenated text free of
        // a ".0" suffix.
        text = (int) (num = (int) UtilMath.trim(trim, time / 1000D))
            + UtilLang.pluralRu(num, " секунда", " секунды", " секунд");
      } else {
        double num;
        text = (int) (num = (int) UtilMath.trim(trim, time))
            + UtilLang.pluralRu(num, " миллисекунда", " миллисекунды", " миллисекунд");
      }

    } else if (type == TimeUnit.MILLENIUMS) {
      double num;
      text = (num = UtilMath.trim(trim, time / 31536000000000D))
          + UtilLang.pluralRu(num, " тысячилетие", " тысячалетия", " тысячалетий");
    } else if (type == TimeUnit.CENTRYS) {
      double num;
      text = (num = UtilMath.trim(trim, time / 3153600000000D)) + UtilLang.pluralRu(num, " век", " века", " веков");
    } else if (type == TimeUnit.DECADS) {
      double num;
      // 1000*60*60*24*365*10 = 315360000000, the same decade divisor as the literal in the trim 0
      // branch. It is computed in double, so no int overflow occurs.
      text = (num = UtilMath.trim(trim, time / (1000D * 60 * 60 * 24 * 365 * 10)))
          + UtilLang.pluralRu(num, " декада", " декады", " декад");
    } else if (type == TimeUnit.YEARS) {
      double num;
      text = (num = UtilMath.trim(trim, time / (1000D * 60 * 60 * 24 * 365)))
          + UtilLang.pluralRu(num, " год", " года", " лет");
    } else if (type == TimeUnit.MONTHS) {
      double num;
      text = (num = UtilMath.trim(trim, time / (1000D * 60 * 60 * 24 * 30)))
          + UtilLang.pluralRu(num, " месяц", " месяца", " месяцев");
    } else if (type == TimeUnit.WEEKS) {
      double num;
      text = (num = UtilMath.trim(trim, time / 604800000D))
          + UtilLang.pluralRu(num, " неделя", " недели", " недель");
    } else if (type == TimeUnit.DAYS) {
      double num;
      text = (num = UtilMath.trim(trim, time / 86400000D))
          + UtilLang.pluralRu(num, " день", " дня", " дней");
    } else if (type == TimeUnit.HOURS) {
      double num;
      text = (num = UtilMath.trim(trim, time / 3600000D))
          + UtilLang.pluralRu(num, " час", " часа", " часов");
    } else if (type == TimeUnit.MINUTES) {
      double num;
      text = (num = UtilMath.trim(trim, time / 60000D))
          + UtilLang.pluralRu(num, " минута", " минуты", " минут");
    } else if (type == TimeUnit.SECONDS) {
      double num;
      text = (num = UtilMath.trim(trim, time / 1000D))
          + UtilLang.pluralRu(num, " секунда", " секунды", " секунд");
    } else {
      double num;
      // Milliseconds ignore the trim argument and always pass 0.
      text = (int) (num = (int) UtilMath.trim(0, time))
          + UtilLang.pluralRu(num, " миллисекунда", " миллисекунды", " миллисекунд");
    }

    return text.trim();
  }

  /**
   * Chooses the unit and divisor as the three-argument overload does, but most quotients also pass
   * through crop after UtilMath.trim. SECONDS with trim 0, and MILLISECONDS in both branches, skip
   * crop because they are cast to int. Example: a value of 1.2345 reaching crop with crop 2
   * becomes 1.23.
   */
  public static String convertString(long time, int trim, TimeUnit type, int crop) {

    if (time == -1) return "вечность";

    if (type == TimeUnit.FIT) {
      type = transformUnit(time);
    }

    String text;
    if (trim == 0) {

      if (type == TimeUnit.MILLENIUMS) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 31536000000000D)))
            + UtilLang.pluralRu(num, " тысячелетие", " тысячелетия", " тысячелетий");
      } else if (type == TimeUnit.CENTRYS) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 3153600000000D)))
            + UtilLang.pluralRu(num, " век", " века", " веков");
      } else if (type == TimeUnit.DECADS) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 315360000000D)))
            + UtilLang.pluralRu(num, " декада", " декады", " декад");
      } else if (type == TimeUnit.YEARS) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 31536000000D)))
            + UtilLang.pluralRu(num, " год", " года", " лет");
      } else if (type == TimeUnit.MONTHS) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 2592000000D)))
            + UtilLang.pluralRu(num, " месяц", " месяца", " месяцев");
      } else if (type == TimeUnit.WEEKS) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 604800000D)))
            + UtilLang.pluralRu(num, " неделя", " недели", " недель");
      } else if (type == TimeUnit.DAYS) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 86400000D)))
            + UtilLang.pluralRu(num, " день", " дня", " дней");
      } else if (type == TimeUnit.HOURS) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 3600000D)))
            + UtilLang.pluralRu(num, " час", " часа", " часов");
      } else if (type == TimeUnit.MINUTES) {
        double num;
        text = (num = crop(crop, UtilMath.trim(trim, time / 60000D)))
            + UtilLang.pluralRu(num, " минута", " минуты", " минут");
      } else if (type == TimeUnit.SECONDS) {
        double num;
        text = (int) (num = (int) UtilMath.trim(trim, time / 1000D))
            + UtilLang.pluralRu(num, " секунда", " секунды", " секунд");
      } else {
        double num;
        text = (int) (num = (int) UtilMath.trim(trim, time))
            + UtilLang.pluralRu(num, " миллисекунда", " миллисекунды", " миллисекунд");
      }

    } else if (type == TimeUnit.MILLENIUMS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 31536000000000D)))
          + UtilLang.pluralRu(num, " тысячилетие", " тысячалетия", " тысячалетий");
    } else if (type == TimeUnit.CENTRYS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 3153600000000D)))
          + UtilLang.pluralRu(num, " век", " века", " веков");
    } else if (type == TimeUnit.DECADS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 315360000000D)))
          + UtilLang.pluralRu(num, " декада", " декады", " декад");
    } else if (type == TimeUnit.YEARS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 31536000000D)))
          + UtilLang.pluralRu(num, " год", " года", " лет");
    } else if (type == TimeUnit.MONTHS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 2592000000D)))
          + UtilLang.pluralRu(num, " месяц", " месяца", " месяцев");
    } else if (type == TimeUnit.WEEKS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 604800000D)))
          + UtilLang.pluralRu(num, " неделя", " недели", " недель");
    } else if (type == TimeUnit.DAYS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 86400000D)))
          + UtilLang.pluralRu(num, " день", " дня", " дней");
    } else if (type == TimeUnit.HOURS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 3600000D)))
          + UtilLang.pluralRu(num, " час", " часа", " часов");
    } else if (type == TimeUnit.MINUTES) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 60000D)))
          + UtilLang.pluralRu(num, " минута", " минуты", " минут");
    } else if (type == TimeUnit.SECONDS) {
      double num;
      text = (num = crop(crop, UtilMath.trim(trim, time / 1000D)))
          + UtilLang.pluralRu(num, " секунда", " секунды", " секунд");
    } else {
      double num;
      text = (int) (num = (int) UtilMath.trim(0, time))
          + UtilLang.pluralRu(num, " миллисекунда", " миллисекунды", " миллисекунд");
    }

    return text.trim();
  }

  /**
   * Each threshold is an exclusive upper bound in milliseconds: a minute, an hour, a day, a week,
   * 30 days, 365 days, then ten, a hundred and a thousand such years. These match the divisors in
   * convertString. Example: 604800000, exactly seven days, is not under 604800000, so it yields
   * WEEKS rather than DAYS.
   */
  private static TimeUnit transformUnit(long time) {
    if (time < 60000) {
      return TimeUnit.SECONDS;
    }
    if (time < 3600000) {
      return TimeUnit.MINUTES;
    }
    if (time < 86400000) {
      return TimeUnit.HOURS;
    }
    if (time < 604800000) {
      return TimeUnit.DAYS;
    }
    // From here the constants exceed the int range, so they need the L suffix to compile.
    if (time < 2592000000L) {
      return TimeUnit.WEEKS;
    }
    if (time < 31536000000L) {
      return TimeUnit.MONTHS;
    }
    if (time < 315360000000L) {
      return TimeUnit.YEARS;
    }
    if (time < 3153600000000L) {
      return TimeUnit.DECADS;
    }
    if (time < 31536000000000L) {
      return TimeUnit.CENTRYS;
    }
    return TimeUnit.MILLENIUMS;
  }

  // Truncates the fractional part of the number's string form to the given number of digits
  private static double crop(int places, double value) {
    String text = String.valueOf(value);
    // A finite double's string form always has a point, so only NaN and the infinities come back
    // unchanged here.
    if (!text.contains(".")) return value;
    String[] parts = text.split("\\.");
    int fractionDigits = parts[1].length();
    // A fraction already within places digits is returned as is, e.g. 1.5 with places 1.
    if (fractionDigits <= places) return value;
    // parts[0] keeps the sign, so -2.789 with places 2 gives "-2.78". Places 0 gives "-2.", which
    // parses to -2.0.
    return Double.parseDouble(parts[0] + "." + parts[1].substring(0, places));
  }

  /**
   * Milliseconds since from, negative if from lies in the future.
   */
  public static long elapsedLong(long from) {
    return System.currentTimeMillis() - from;
  }

  /**
   * Strictly greater, so exactly required milliseconds gives false.
   */
  public static boolean elapsed(long from, long required) {
    return System.currentTimeMillis() - from > required;
  }

  /**
   * Remaining time of a timeout begun at start, clamped at 0 so an expired one shows a zero count
   * rather than a negative or the -1 fixed word. Example: begun 10000 ms ago with timeout 30000,
   * it leaves 20000, which FIT maps to SECONDS.
   */
  public static String elapsedString(long start, long timeout) {
    return convertString(Math.max(0, timeout - (System.currentTimeMillis() - start)), 1, TimeUnit.FIT);
  }

  /**
   * True at each of the last five seconds, at 10 and 30, at every whole minute up to ten minutes,
   * and past that every five minutes. Example: 120 is at most 600 and a multiple of 60, so true.
   * 900 is over 600 but a multiple of 300, so true. 7 matches no rule and gives false.
   */
  public static boolean shouldTick(long remainingTimeSeconds) {
    if (remainingTimeSeconds <= 0) return false;
    if (remainingTimeSeconds <= 5) return true;
    if (remainingTimeSeconds == 10) return true;
    if (remainingTimeSeconds == 30) return true;
    if (remainingTimeSeconds == 60) return true;
    if (remainingTimeSeconds <= 600 && remainingTimeSeconds % 60 == 0) return true;
    return remainingTimeSeconds % (60 * 5) == 0;
  }

  /**
   * Throws so the class cannot be instantiated, even through reflection.
   */
  private UtilTime() {
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }

}
