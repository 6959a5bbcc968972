/*
 * Holds n and a key list; both vararg constructors copy their keys into a list, with n defaulting
 * to 0.
 */
package com.cylatra.choices

class Invalidator(val n: Int, val prefs: List<String> = emptyList()) {
    constructor(vararg prefs: String) : this(0, prefs.toList())
    constructor(n: Int, vararg prefs: String) : this(n, prefs.toList())
}
