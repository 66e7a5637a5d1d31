/*
 * Immutable Content-Type header value whose toString renders "Content-Type: " followed by the
 * value, or just that prefix when the value is null.
 */
package http;

import dbutil.CursorReader;

public final class ContentTypeHeader implements Cloneable {
   public final String contentType;

   public ContentTypeHeader(String contentType) {
      this.contentType = contentType;
   }

   public final Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   public final String toString() {
      CursorReader buffer = new CursorReader(64);
      String value = this.contentType;
      // 14 is the length of "Content-Type: "
      int required = 14;
      if(value != null) {
         required = 14 + value.length();
      }

      // Grows the buffer once up front so the appends below fit; with "text/html" the required
      // length is 23.
      int size = buffer.size;
      int free = ((char[])buffer.data).length - size;
      if(required > free) {
         buffer.expand(size + required);
      }

      buffer.append("Content-Type");
      buffer.append(": ");
      if(value != null) {
         buffer.append(value);
      }

      return buffer.toString();
   }
}
