/*
 * Tracks an id with a level and a limit. advance moves both by the same step and then lets the
 * block allocator replace the limit.
 */
package app.sheet;

class ObjectCursor {
   private int id;
   private int level;
   private int limit;

   ObjectCursor(int id) {
      this.id = id;
      this.level = 1;
      // The default limit is the end of the id's 1024-wide block: id 3 gives 3 * 1024 + 1024 =
      // 4096.
      this.limit = id * 1024 + 1024;
   }

   ObjectCursor(int id, int limit) {
      this.id = id;
      this.level = 1;
      this.limit = limit;
   }

   int getId() {
      return this.id;
   }

   void setLevel(int level) {
      this.level = level;
   }

   void copyFrom(ObjectCursor other) {
      this.id = other.id;
      this.limit = other.limit;
      this.level = other.level;
   }

   void advance(ShapeContext context, int step) {
      this.level += step;
      this.limit += step;
      // Only the low 16 bits of id reach the allocator. A result of -1 keeps the stepped limit.
      int resolved = context.getBlockAllocator().shrink(this.id & '\uffff', step);
      if (resolved != -1) {
         this.limit = resolved;
      }

   }

   int getLevel() {
      return this.level;
   }

   void setLimit(int limit) {
      this.limit = limit;
   }

   int getLimit() {
      return this.limit;
   }

   int getByteSize() {
      return 8;
   }
}
