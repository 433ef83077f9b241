package com.cyvevik.trainingargentinaseasa.font

import android.content.Context
import android.graphics.Typeface

/**
 * Esta clase proporciona los estilos de textos personalizados
 * @param context Contexto principal de la app
 */
class TypefaceFactory (context: Context) {
    private val SSS_REGULAR = "SamsungSharpSans-Regular.ttf"
    private val SSS_MEDIUM = "SamsungSharpSans-Medium.ttf"
    private val SSS_BOLD = "SamsungSharpSans-Bold.ttf"

    var regular: Typeface
    var medium: Typeface
    var bold: Typeface

    init {
        // All three faces load eagerly, so a missing asset file makes createFromAsset throw and
        // construction fails.
        regular = Typeface.createFromAsset(context.assets, SSS_REGULAR)
        medium = Typeface.createFromAsset(context.assets, SSS_MEDIUM)
        bold = Typeface.createFromAsset(context.assets, SSS_BOLD)
    }
}
