package com.cyvevik.trainingargentinaseasa.font

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import com.cyvevik.trainingargentinaseasa.AcademyApplication
import com.cyvevik.trainingargentinaseasa.R

/**
 * Esta clase hereda de [EditText] por lo cual comparte sus funcionalidades.
 * El objetivo de crearla es aplicar inmediatamente el cambio de tipografia a un
 * [StyledEditText].
 */
class StyledEditText(
    context: Context,
    attrs: AttributeSet
) : EditText(context, attrs) {

    init {
        // Index 0 is the first StyledTextView attribute; when it is unset it reads as 1, regular.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.StyledTextView, 0 , 0)
        val typefaceType = ta.getInteger(R.styleable.StyledTextView_typefaceType, 1)
        // Recycled at once, since nothing is read from ta afterwards.
        ta.recycle()

        // Skipped in the layout editor preview, where the application's typeface factory is not
        // available.
        if (! isInEditMode) {
            typeface = getTypeface(typefaceType)
            setTextColor(resources.getColor(R.color.black))
            setHintTextColor(resources.getColor(R.color.black))
            setBackgroundColor(resources.getColor(R.color.grey2))
            gravity = Gravity.CENTER_VERTICAL
            isAllCaps = true
        }

    }

    /**
     * Determina el tipo de letra que debe usar [EditText] de acuerdo al tipo
     * @param type Es el identificador del estilo de letra
     * @return Devuelve la tipografia correspondiente al estilo
     */
    private fun getTypeface(type: Int) =
        when (type) {
            // Throws if typefaceFactory is null; any type other than 2 or 3 gives regular.
            1 -> AcademyApplication.instance.typefaceFactory!!.regular
            2 -> AcademyApplication.instance.typefaceFactory!!.medium
            3 -> AcademyApplication.instance.typefaceFactory!!.bold
            else -> AcademyApplication.instance.typefaceFactory!!.regular
    }
}
