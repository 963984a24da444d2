package app.resources;

public final class ResourceIds {
   /**
    * This is a raw resource id and must stay in step with the app's generated resource table.
    */
   public static final int DEFAULT_STYLE = 2131887197;
}
