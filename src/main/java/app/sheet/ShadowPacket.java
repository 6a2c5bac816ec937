/*
 * Four-byte record of type 4146 with the shadow byte at index 2; locked items OR 4 into byte 0.
 */
package app.sheet;

class ShadowPacket extends RecordBase
{
    ShadowPacket(byte efmShadow)
    {
        setType(4146);
        setSize(4);
        data = new byte[4];
        data[2] = efmShadow;
    }

    void applyFlag(ShapeBase2 item)
    {
        if (item.isLocked())
        {
            data[0] |= 4;  
        }
    }
}
