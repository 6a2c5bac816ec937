package app.sheet;

public class TableStyle extends SaveOptions
{
   private boolean enabled = false;
   private boolean hidden;

   public TableStyle()
   {
      zoom = 6;
   }

   TableStyle(int type, SaveOptions options)
   {
      this.zoom = type;
      copyFrom(options);
   }

   TableStyle(SaveOptions options)
   {
      // Without options, or with a zoom of 0, the type defaults to 6.
      zoom = options == null || options.getZoom() == 0 ? 6 : options.getZoom();
      copyFrom(options);
   }

   /**
    * Gets a value indicating whether this table is enabled.
    */
   public boolean isEnabled2()
   {
      return enabled;
   }

   /**
    * Gets a value indicating whether this table is visible.
    */
   public boolean isVisible()
   {
      return visible;
   }

   /**
    * Gets the border listener.
    */
   public RenderListener getBorder()
   {
      return listener;
   }

   /**
    * Gets a value indicating whether the table is hidden.
    */
   public boolean isHidden4()
   {
      return hidden;
   }
}
