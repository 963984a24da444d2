/*
 * Pairs an available and a required Quota, each a count plus extra.
 */
package app.billing

class PlanRules(val available: Quota, val required: Quota) {
    class Quota(val count: Int, val extra: Int)
}
