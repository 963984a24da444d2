package app.resources;

import com.miratix.R;

public final class ResourceIds {
   /**
    * The style resource of the app's theme.
    */
   public static final int DEFAULT_STYLE = R.style.AppTheme;
}
