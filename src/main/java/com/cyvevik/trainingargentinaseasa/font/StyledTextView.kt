package com.cyvevik.trainingargentinaseasa.font

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.R

/**
 * Esta clase hereda de [TextView] por lo cual comparte sus funcionalidades.
 * El objetivo de crearla es aplicar inmediatamente el cambio de tipografia a un
 * [StyledTextView].
 */
class StyledTextView(
    context: Context,
    attrs: AttributeSet
) : TextView(context, attrs) {

    init {
        // Reads the same styleable as StyledEditText; index 0 defaults to 1, the regular face.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.StyledTextView,
            0, 0
        )
        val typefaceType = ta.getInteger(R.styleable.StyledTextView_typefaceType, 1)
        ta.recycle()

        // The editor preview keeps the default typeface, because the factory lives on the
        // application instance.
        if(! isInEditMode) {
            typeface = getTypeface(typefaceType)
            isAllCaps = true
        }
    }

    /**
     * Determina el tipo de letra que debe usar [TextView] de acuerdo al tipo
     * @param type Es el identificador del estilo de letra
     * @return Devuelve la tipografia correspondiente al estilo
     */
    private fun getTypeface(type: Int) =
        when(type) {
            // Throws if typefaceFactory is null; unknown types fall back to regular.
            1 -> AcademyApplication.instance.typefaceFactory!!.regular
            2 -> AcademyApplication.instance.typefaceFactory!!.medium
            3 -> AcademyApplication.instance.typefaceFactory!!.bold
            else -> AcademyApplication.instance.typefaceFactory!!.regular
        }
}
