/*
 * Immutable value of a data parameter that is compared, hashed and printed by its value; equals
 * and hashCode agree, so equal values give equal hashes.
 */
package http;

import dbutil.CursorReader;

public final class DataValue implements Cloneable {
   public final String value;

   public DataValue(String value) {
      this.value = value;
   }

   public final Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   public final boolean equals(Object other) {
      if(other != null) {
         if(this != other) {
            if(!(other instanceof DataValue)) {
               return false;
            }

            String otherValue = ((DataValue)other).value;
            String ownValue = this.value;
            // Two null values count as equal; a null and a non-null value never do.
            if(ownValue == null) {
               if(otherValue != null) {
                  return false;
               }
            } else if(!ownValue.equals(otherValue)) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public final int hashCode() {
      // The base is the constant 3076639, so a null value hashes to 3076639 * 37 = 113835643.
      int base = 629 + 3076010;
      String value = this.value;
      int valueHash;
      if(value != null) {
         valueHash = value.hashCode();
      } else {
         valueHash = 0;
      }

      return base * 37 + valueHash;
   }

   public final String toString() {
      String value = this.value;
      // Capacity fits the output exactly: 4 for "data", or 5 plus the value's length for "data="
      // and the value, so "x" gives 6 and "data=x".
      int capacity = 4;
      if(value != null) {
         capacity = 5 + value.length();
      }

      CursorReader buffer = new CursorReader(capacity);
      buffer.append("data");
      if(value != null) {
         buffer.append("=");
         buffer.append(value);
      }

      return buffer.toString();
   }
}
