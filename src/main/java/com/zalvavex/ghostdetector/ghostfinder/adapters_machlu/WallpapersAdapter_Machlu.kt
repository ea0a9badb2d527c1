/*
 * RecyclerView adapter that shows each named asset image as a fixed-height row. Tapping a row
 * streams the same asset into WallpaperManager as the device wallpaper.
 */
package com.zalvavex.ghostdetector.ghostfinder.adapters_machlu

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the wallpapers, images in assets named by R.array.wallpapers. Tapping one sets it as the
 * device wallpaper.
 */
class WallpapersAdapter_Machlu(private val context: Context, private val wallpapers: ArrayList<String>) :
    RecyclerView.Adapter<WallpapersAdapter_Machlu.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(context)
        /**
         * Every row is 480 pixels tall, cropped to fill the width.
         */
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 480)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val name = wallpapers[position]
        // Decodes the whole asset on each bind; use closes the stream.
        holder.image.setImageBitmap(context.assets.open(name).use(BitmapFactory::decodeStream))
        // Replaced on every bind, so a recycled row sets its current image. The asset is opened
        // again because the first stream is already closed.
        holder.image.setOnClickListener {
            context.assets.open(name).use { WallpaperManager.getInstance(context).setStream(it) }
            Toast.makeText(context, "Wallpaper set", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getItemCount() = wallpapers.size
}
