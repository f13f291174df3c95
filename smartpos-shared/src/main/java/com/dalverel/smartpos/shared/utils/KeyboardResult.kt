/*
 * The result kinds of keyboard input; only INVALID is defined.
 */
package com.dalverel.smartpos.shared.utils

enum class KeyboardResult {
    INVALID
}
