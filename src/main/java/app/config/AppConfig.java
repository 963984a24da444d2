package app.config;

import app.billing.AppVariant;

public final class AppConfig {
   /**
    * The value is fixed at class load. ResultsAdapter compares it to choose the bonus text format.
    */
   public static final AppVariant MARK6_RESULTS_MODE = AppVariant.MARK6RESULTS;
}
