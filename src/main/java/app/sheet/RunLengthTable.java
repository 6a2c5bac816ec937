/*
 * Maps runs to positions: the given lengths cover the first runs, and each later run is
 * defaultValue long. getStride and getSpan read lengths and totals from running sums, and advance
 * moves a cursor {run index, offset in run, distance} across runs, leaving the distance to the
 * run's end in the last slot.
 */
package app.sheet;

class RunLengthTable implements RunLengths {
   private int defaultValue;
   private int[] cumulative;

   // Converts the given run lengths into running totals in place.
   RunLengthTable(int defaultValue, int[] lengths) {
      this.defaultValue = defaultValue;
      this.cumulative = lengths;

      // The caller's array is kept and changed: lengths {3, 4, 5} become {3, 7, 12}, the end
      // position of each run.
      for(int i = 1; i < lengths.length; ++i) {
         lengths[i] += lengths[i - 1];
      }

   }

   @Override
   public int getStride(int index) {
      if(this.cumulative != null && index < this.cumulative.length) {
         // With {3, 7, 12}, index 2 gives 12 − 7 = 5; a negative index also yields the first run's
         // length.
         return index > 0?this.cumulative[index] - this.cumulative[index - 1]:this.cumulative[0];
      } else {
         return this.defaultValue;
      }
   }

   @Override
   public int getSpan(int from, int to) {
      // Sums the runs from "from" to "to" inclusive. With {3, 7, 12} and default 10, getSpan(1, 2)
      // = 9 and getSpan(0, 4) = 12 + 2 × 10 = 32. When from lies past the array, only
      // default-length runs are counted.
      if(this.cumulative != null) {
         if(to < this.cumulative.length) {
            return from == 0?this.cumulative[to]:this.cumulative[to] - this.cumulative[from - 1];
         }

         if(from == 0) {
            return this.defaultValue == 0?this.cumulative[this.cumulative.length - 1]:this.cumulative[this.cumulative.length - 1] + (to - this.cumulative.length + 1) * this.defaultValue;
         }

         if(from < this.cumulative.length) {
            return this.defaultValue == 0?this.cumulative[this.cumulative.length - 1] - this.cumulative[from - 1]:this.cumulative[this.cumulative.length - 1] - this.cumulative[from - 1] + (to - this.cumulative.length + 1) * this.defaultValue;
         }
      }

      return this.defaultValue == 0?0:(to - from + 1) * this.defaultValue;
   }

   // state holds {index, offset within run, remaining distance}; a negative distance moves backwards.
   @Override
   public void advance(int[] state) {
      int index = state[0];
      if(state[2] < 0) {
         // Backward: offset is how far the move goes past the current run's start. Zero or less
         // stays inside the run and is redone as a forward move from its start, so {1, 2, −1}
         // becomes {1, 1, 3}. Moving before run 0 clamps to its start.
         int offset = -state[2] - state[1];
         if(offset <= 0) {
            state[2] = -offset;
            state[1] = 0;
            this.advance(state);
            return;
         }

         --index;
         if(index < 0) {
            state[1] = 0;
            state[2] = this.cumulative == null?this.defaultValue:this.cumulative[0];
            return;
         }

         if(this.cumulative == null) {
            if(this.defaultValue == 0) {
               return;
            }

            int steps = (offset - 1) / this.defaultValue;
            if(steps > index) {
               state[0] = 0;
               state[1] = 0;
               state[2] = this.defaultValue;
            } else {
               int remainder = offset - steps * this.defaultValue;
               state[0] = index - steps;
               state[1] = this.defaultValue - remainder;
               state[2] = remainder;
            }

            return;
         }

         if(index >= this.cumulative.length) {
            if(this.defaultValue != 0) {
               int steps = (offset - 1) / this.defaultValue;
               int target = index - steps;
               if(target >= this.cumulative.length) {
                  int remainder = offset - steps * this.defaultValue;
                  state[0] = target;
                  state[1] = this.defaultValue - remainder;
                  state[2] = remainder;
                  return;
               }

               offset -= (index - this.cumulative.length + 1) * this.defaultValue;
            }

            index = this.cumulative.length - 1;
         }

         // offset becomes an absolute position, and the scan finds its run. Here a position equal
         // to a run's end belongs to the next run, so {2, 1, −6} on {3, 7, 12} becomes {0, 2, 1}.
         offset = this.cumulative[index] - offset;
         if(offset <= 0) {
            state[0] = 0;
            state[1] = 0;
            state[2] = this.cumulative[0];
            return;
         }

         int j = index - 1;

         while(true) {
            if(j <= -1) {
               state[0] = 0;
               state[1] = offset;
               state[2] = this.cumulative[0] - offset;
               break;
            }

            if(offset >= this.cumulative[j]) {
               state[0] = j + 1;
               state[1] = offset - this.cumulative[j];
               state[2] = this.cumulative[state[0]] - offset;
               break;
            }

            --j;
         }
      } else {
         // Forward: the target is state[1] + state[2] from the run's start, made absolute with the
         // previous run's end. With {3, 7, 12}, {0, 1, 4} becomes {1, 2, 2}, and a position equal
         // to a run's end stays in that run.
         int offset = state[1] + state[2];
         if(this.cumulative == null || index >= this.cumulative.length) {
            if(this.defaultValue == 0) {
               state[0] = index;
               state[1] = offset;
               state[2] = -state[1];
               return;
            }

            int steps = (offset - 1) / this.defaultValue;
            int remainder = offset - steps * this.defaultValue;
            state[0] = index + steps;
            state[1] = remainder;
            state[2] = this.defaultValue - remainder;
            return;
         }

         if(index > 0) {
            offset += this.cumulative[index - 1];
         }

         for(index = state[0]; index < this.cumulative.length; ++index) {
            if(offset <= this.cumulative[index]) {
               state[0] = index;
               state[1] = index > 0?offset - this.cumulative[index - 1]:offset;
               state[2] = this.cumulative[index] - offset;
               return;
            }
         }

         // Past the array, the rest is split into default-length runs: {1, 2, 8} with default 10
         // gives {3, 1, 9}. With default 0, the index stays and the offset is stored negated.
         offset -= this.cumulative[this.cumulative.length - 1];
         if(this.defaultValue != 0) {
            int steps = (offset - 1) / this.defaultValue;
            offset -= steps * this.defaultValue;
            state[0] = index + steps;
            state[1] = offset;
            state[2] = this.defaultValue - offset;
            return;
         }

         state[0] = index;
         state[1] = offset;
         state[2] = -state[1];
      }

   }
}
