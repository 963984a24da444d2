/*
 * Lists ten currency codes whose toString gives the lowercase code, for example "eur" for EUR,
 * while name() and valueOf still use the uppercase constant names.
 */
package app.billing;

/**
 * Each constant has its own toString body, which makes it an anonymous subclass; getClass() on a
 * constant is therefore not Currency.class, so compare constants directly or use
 * getDeclaringClass().
 */
public enum Currency {
    EUR {
        @Override
        public String toString() {
            return "eur";
        }
    },
    GBP {
        @Override
        public String toString() {
            return "gbp";
        }
    },
    CHF {
        @Override
        public String toString() {
            return "chf";
        }
    },
    PLN {
        @Override
        public String toString() {
            return "pln";
        }
    },
    SEK {
        @Override
        public String toString() {
            return "sek";
        }
    },
    DKK {
        @Override
        public String toString() {
            return "dkk";
        }
    },
    CZK {
        @Override
        public String toString() {
            return "czk";
        }
    },
    NOK {
        @Override
        public String toString() {
            return "nok";
        }
    },
    HRK {
        @Override
        public String toString() {
            return "hrk";
        }
    },
    HKD {
        @Override
        public String toString() {
            return "hkd";
        }
    };
}
