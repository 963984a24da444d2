/*
 * Names two actions, generate and erase, with no data or logic attached.
 */
package app.addnumbers

/** The two buttons of the add-numbers header row. */
enum class ButtonAction {
    GENERATE,
    ERASE
}
