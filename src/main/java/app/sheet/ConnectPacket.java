package app.sheet;

/**
 * Record of type 147 holding a sheet's flags, index, size and name.
 */
class ConnectPacket extends BinaryRecordBase
{
   ConnectPacket()
   {
      type = 147;
   }

   void writeHeader(Sheet sheet) throws Exception
   {
      String name = sheet.name;

      // 23 fixed bytes plus two bytes per name character. A null name leaves only the fixed part.
      this.data = new byte[23 + (name != null ? 2 * name.length() : 0)];

      // Bit 0x40 marks summary rows below their details, and 0x80 summary columns right of them.
      int packetDefaults = sheet.getSheetType() == 5 ? 25 : 9;
      if (sheet.isOutlineBelow())
         packetDefaults |= 0x40;

      packetDefaults |= sheet.isOutlineRight() ?
         0x80 : 0;

      data[0] = (byte)packetDefaults;

      // Bit 0 is set when the page is fitted rather than scaled, and bit 2 when the sheet is shown.
      int packetData = sheet.getPageSetup().isScaleDefault() ? 0 : 1;

      packetData |= sheet.isShown() ? 4 : 0;

      data[1] = (byte)packetData;

      ColorDefinition.writeColor(data, 3, sheet.getTabColor(), 64, sheet.getOptions());

      // bytes 11 to 18 are filled with 0xff
      for (int headerData=11; headerData <= 18; ++headerData)
         data[headerData] = (byte)0xff;

      ByteUtil.writeString(this.data, 19, name);
   }
}
