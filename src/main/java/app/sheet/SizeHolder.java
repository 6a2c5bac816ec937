package app.sheet;

/**
 * Holds a size that starts at 25.
 */
class SizeHolder {
        private int size = 25;
        private ChartItemFormat owner;

        /** construct a new size holder */
        SizeHolder(ChartItemFormat owner) {
                this.owner = owner;
        }


        /** get the size */
        int getSize() {
                        return size;
        }

        /** set the size */
        void setSize(int size) {
                        this.size = size;
                        // Every set disables the owner; copyFrom copies the value without touching
                        // the owner.
                        owner.setEnabled(false);
        }

        void copyFrom(SizeHolder size) {
                this.size = size.size;
        }
}
