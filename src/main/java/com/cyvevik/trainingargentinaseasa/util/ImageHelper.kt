/*
 * Builds image URLs under a configurable assets host and hands them to Glide, which fetches,
 * caches and shows them in an ImageView. Product headers, lineup images and selling guideline
 * images each turn a name or relative path into a full URL on that host, then call the generic
 * load or preload or go straight to Glide with their own sizing.
 */
package com.cyvevik.trainingargentinaseasa.util

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class ImageHelper {

    companion object {

        /**
         * Asset paths are appended after a "/" separator, so relative paths passed in should not
         * start with "/". The host is the one the system property academy.assetsUrl names.
         */
        const val ASSETS_URL_PROPERTY = "academy.assetsUrl"
        /**
         * This is a getter, not a stored value, so the system property is read on every access and
         * a change applies to the next URL built; when the property is unset, a fixed default host
         * is used.
         */
        val BASE_ASSETS_URL: String get() = System.getProperty(ASSETS_URL_PROPERTY, "http://media.example/assets")

        fun load(resourceId: Int, imageView: ImageView) {
            Glide.with(imageView).load(resourceId).into(imageView)
        }

        fun load(url: String, view: ImageView) {

            Log.d(ImageHelper::class.java.simpleName, "Trying to load image with url: " + url)
            Glide.with(view).load(url).into(view)
        }

        fun preload(context: Context, url: String) {
            Glide.with(context).load(url).preload()
        }

        /**
         * The product name becomes a PNG file name under caratulas, so product "abc" gives the
         * host followed by "/caratulas/abc.png".
         */
        fun loadProductHeader(product : String, view: ImageView) {
            load(BASE_ASSETS_URL + "/caratulas/" + product + ".png", view)
        }

        /**
         * Builds the same URL as loadProductHeader, so a later header load for the same product
         * can be served from what Glide fetched here.
         */
        fun preLoadProductHeader(context: Context, product : String) {
            preload(context, BASE_ASSETS_URL + "/caratulas/" + product + ".png")
        }

        fun loadLineupImage(imageUrl: String, imageView: ImageView): Unit {
            val fullImageUrl = BASE_ASSETS_URL + "/" + imageUrl

            Log.d(ImageHelper::class.java.simpleName, "Trying to load image with url: " + fullImageUrl)

            // Obtain the image's width and height.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(fullImageUrl, options)
            val imageHeight = options.outHeight
            val imageWidth = options.outWidth

            // SIZE_ORIGINAL keeps the image at its source pixel size instead of scaling it to the
            // view's bounds.
            Glide.with(imageView)
                    .load(fullImageUrl)
                    .apply(RequestOptions()
                            .override(Target.SIZE_ORIGINAL))
                    .into(imageView)

        }

        fun loadSellingGuidelineImage(imageUrl: String, imageView: ImageView): Unit {
            val fullImageUrl = BASE_ASSETS_URL + "/" + imageUrl

            Log.d(ImageHelper::class.java.simpleName, "Trying to load image with url: " + fullImageUrl)

            // Obtain the image's width and height.
            val options = BitmapFactory.Options()
            // Bounds-only decoding reads just the image header into outWidth and outHeight and
            // allocates no pixel data.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(fullImageUrl, options)
            val imageHeight = options.outHeight
            val imageWidth = options.outWidth


            // The image is sized to the decoded width and height, and fitCenter then scales it to
            // fit inside the view while keeping its aspect ratio.
            Glide.with(imageView)
                    .load(fullImageUrl)
                    .apply(RequestOptions().override(imageWidth, imageHeight).fitCenter())
                    .into(imageView)

        }


}
}
