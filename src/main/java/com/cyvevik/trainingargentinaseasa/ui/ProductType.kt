/*
 * Lists three product kinds, each with a category id string and a drawable; fromString finds one
 * by its constant name.
 */
package com.cyvevik.trainingargentinaseasa.ui

import com.cyvevik.trainingargentinaseasa.R

enum class ProductType(val categoryId: String,
                       val productTypeResId: Int) {
    PHONE("3", R.drawable.ic_telefonos),
    TABLET("2", R.drawable.ic_tabletas),
    ACCESORY("1", R.drawable.ic_accesorios),;

    companion object {
        /**
         * Matches the exact, case-sensitive name: "TABLET" gives TABLET, "tablet" gives null.
         */
        fun fromString(productType: String): ProductType? {
            var founded : ProductType? = null
            ProductType.values().forEach {
                if (it.name == productType) {
                    founded = it
                    return@forEach
                }
            }
            return founded
        }
    }
}
