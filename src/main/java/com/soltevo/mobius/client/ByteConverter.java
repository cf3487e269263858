/*
 * Converts between byte counts and binary units, from KB (2^10 bytes) up to TB (2^40 bytes).
 * Unit-to-byte results are clamped at Long.MAX_VALUE; byte-to-unit results are either truncated or
 * keep the fraction for display. Units show localized names once constants are injected.
 */
package com.soltevo.mobius.client;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.inject.Inject;
import com.soltevo.mobius.client.i18n.MobiusConstants;

/**
 * Class to handle conversion from bytes to various units and vice-versa
 */
public class ByteConverter {
  public enum Unit {
    KB(10), MB(20), GB(30), TB(40);

    /**
     * For MB this gives 2^20 = 1048576 bytes per unit; maxConversionNum is the largest unit count
     * whose byte value still fits in a long.
     */
    private Unit(final double powerof2) {
      conversionNum = (long) Math.pow(2, powerof2);
      maxConversionNum = Long.MAX_VALUE / conversionNum;
    }

    private long conversionNum, maxConversionNum;

    public long conversionNum() {
      return conversionNum;
    }

    public long maxConversionNum() {
      return maxConversionNum;
    }

    @Override
    public String toString() {
      // The static field is set only through injection; until then each unit prints its enum name.
      if (constants != null) {
        switch (this) {
        case KB:
          return constants.kilobytes();
        case MB:
          return constants.megabytes();
        case GB:
          return constants.gigabytes();
        case TB:
          return constants.terabytes();
        }
      }
      return name();
    }

    @Inject
    private static MobiusConstants constants;
  };

  public static long fromMB(final long mb) {
    return fromUnit(mb, Unit.MB);
  }

  public static long fromGB(final long gb) {
    return fromUnit(gb, Unit.GB);
  }

  public static long fromTB(final long tb) {
    return fromUnit(tb, Unit.TB);
  }

  public static long fromUnit(final long xb, final Unit unit) {
    // A count above the limit returns Long.MAX_VALUE instead of wrapping. fromMB(3) gives 3145728,
    // while any count over Long.MAX_VALUE/1048576 saturates.
    if (xb > unit.maxConversionNum()) {
      return Long.MAX_VALUE;
    }
    return unit.conversionNum() * xb;
  }

  public static long toMB(final long b) {
    return toUnit(b, Unit.MB);
  }

  public static long toGB(final long b) {
    return toUnit(b, Unit.GB);
  }

  public static long toTB(final long b) {
    return toUnit(b, Unit.TB);
  }

  public static long toUnit(final Long b, final Unit unit) {
    // Integer division truncates: 1572864 bytes is 1.5 MB, but toMB returns 1.
    return b / unit.conversionNum();
  }

  public static double toDoubleUnit(final long b, final Unit unit) {
    final double db = b;
    return db / unit.conversionNum();
  }
  
  public static String format(final long b, final Unit unit) {
    // Shows at most two decimals, so 1572864 bytes in MB formats as 1.5.
    return NumberFormat.getFormat("#.##").format(toDoubleUnit(b, unit));
  }
}
