package app.config;

import app.billing.AppVariant;

public final class AppConfig {
   /**
    * The value is fixed at class load. ResultsAdapter compares it to choose the header text format.
    */
   public static final AppVariant APP_VARIANT = AppVariant.MARK6RESULTS;
}
