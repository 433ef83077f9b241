/*
 * Binds each Product to a row that shows its uppercased name, with a colored "(Nuevo)" marker when
 * isNew is nonzero. Taps on the name are forwarded to the supplied OnProductClickedListener. The
 * holder keeps only the root view, so onBindViewHolder looks up the child views again on every
 * bind.
 */
package com.cyvevik.trainingargentinaseasa.ui.training.productselection

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cyvevik.trainingargentinaseasa.R
import com.cyvevik.trainingargentinaseasa.domain.Product
import com.cyvevik.trainingargentinaseasa.ui.ProductType

class ProductSelectionAdapter(private val products: List<Product>,
                              private val productType: ProductType,
                              private val onClickListener: OnProductClickedListener) : RecyclerView.Adapter<ProductSelectionAdapter.ProductViewHolder>() {

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val name = holder.root.findViewById<TextView>(R.id.productName)
        if (holder.root.context == null) throw NullPointerException()
        val actualProduct: Product = this.products[position]
        // Any nonzero isNew counts as new. The marker is HTML font markup, which Html.fromHtml
        // renders in color.
        val nuevo = if (actualProduct.isNew != 0) {
            "<font color=#FA8072>" + " (Nuevo)" + "</font>"
        } else {
            ""
        }
        name?.let {
            // The markup is uppercased together with the name, so the font tag reaches
            // Html.fromHtml in capitals.
            var title = "${actualProduct.name} $nuevo"
            title = title.toUpperCase()
            name.setText(Html.fromHtml(title))
        }
        // Only the name view gets the listener, not the whole row. Setting it on each bind makes a
        // recycled row report its current product.
        name?.setOnClickListener { onClickListener.onClick(actualProduct) }

        // The last item has no divider below it; a recycled row shows it again
        holder.root.findViewById<View>(R.id.productNameDivider).visibility =
                if (products.lastIndex == position) View.INVISIBLE else View.VISIBLE

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.training_product_item, parent, false)
        return ProductViewHolder(view)
    }

    class ProductViewHolder(val root: View) : RecyclerView.ViewHolder(root)
}
