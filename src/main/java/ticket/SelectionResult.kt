package ticket

import java.util.ArrayList

/** The numbers and stars picked on a ticket. */
class SelectionResult(val numbers: ArrayList<Int>, val stars: ArrayList<Int>)
