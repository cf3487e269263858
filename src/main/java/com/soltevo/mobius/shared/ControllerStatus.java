package com.soltevo.mobius.shared;

/**
 * The health status of a storage controller, mapped from its numeric code by fromInt
 */
public enum ControllerStatus
{
   OTHER,           // (1)
   UNKNOWN,         // (2)
   OK,              // (3)
   NONCRITICAL,     // (4)
   CRITICAL,        // (5)
   NONRECOVERABLE;  // (6)

   /**
    * Maps codes 1 through 6 in declaration order. Any other code, including 0, returns null, so
    * callers must check for null.
    */
   public static ControllerStatus fromInt(int x)
   {
      switch(x)
      {
      case 1:
         return OTHER;
      case 2:
         return UNKNOWN;
      case 3:
         return OK;
      case 4:
         return NONCRITICAL;
      case 5:
         return CRITICAL;
      case 6:
         return NONRECOVERABLE;
      default:
         return null;
      }
   }
}
