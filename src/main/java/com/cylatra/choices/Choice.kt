/*
 * A named setting that holds a mutable value, an option count and an optional Invalidator, which
 * either setInvalidator overload replaces with a newly built one.
 */
package com.cylatra.choices

open class Choice<T> @JvmOverloads constructor(val name: String, value: T, var numberOptions: Int, invalidator: Invalidator? = null) {
    open var value: T = value
        get() = field

    var invalidator: Invalidator? = invalidator
        private set

    fun setInvalidator(n: Int, vararg prefs: String) { invalidator = Invalidator(n, *prefs) }
    fun setInvalidator(vararg prefs: String) { invalidator = Invalidator(*prefs) }
}
