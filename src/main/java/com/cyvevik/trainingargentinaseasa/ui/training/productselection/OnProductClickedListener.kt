/*
 * Declares the callback a product row calls when tapped, and the OpenNext mode that decides which
 * screen that tap opens.
 */
package com.cyvevik.trainingargentinaseasa.ui.training.productselection

import com.cyvevik.trainingargentinaseasa.domain.Product

interface OnProductClickedListener {
    enum class OpenNext {
        OPEN_TRAINING, OPEN_GUIDELINE, OPEN_SOFT_SKILL;

        companion object {
            /**
             * Matches constant names exactly and case-sensitively, and returns null for any other
             * string.
             */
            fun fromString(openNext: String): OpenNext? {
                values().forEach {
                    if (it.name == openNext) return it
                }
                return null
            }
        }
    }

    fun onClick(product: Product)
}
