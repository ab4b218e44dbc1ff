/*
 * Kotlin extensions that start image loads through Coil's shared singleton loader into an
 * ImageView, which is either the receiver, looked up by id in an adapter view holder, or passed in
 * directly. Each variant builds one ImageRequest with the data and target view and may add a
 * rounded-corner or circle-crop transformation. It then runs the caller's builder lambda on the
 * request and returns the Disposable from enqueue, so the caller can cancel the load. The round
 * and circle variants apply the lambda and the transformation in opposite orders.
 */
package com.talvono.cp.extens

import android.widget.ImageView
import coil3.SingletonImageLoader
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.request.target
import coil3.request.transformations
import coil3.transform.CircleCropTransformation
import coil3.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Returns at once while the load runs in the background. The caller's builder runs before
 * transformations(), which replaces the list, so any transformations set in the lambda are dropped
 * in favour of the rounded corners. A different target set in the lambda is kept.
 */
fun ImageView.loadRoundImage(
    data: Any?,
    radius: Float,
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    return SingletonImageLoader.get(context).enqueue(
        ImageRequest.Builder(context)
            .data(data)
            .target(this).apply(builder)
            .transformations(RoundedCornersTransformation(dp2px(context, radius)))
            .build()
    )
}

fun ImageView.loadImage(
    data: Any?,
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    return SingletonImageLoader.get(context).enqueue(
        ImageRequest.Builder(context)
            .data(data)
            .target(this).apply(builder)
            .build()
    )
}

/**
 * Here the builder runs after the circle crop, so transformations set in the lambda replace the
 * crop instead of being replaced by it.
 */
fun ImageView.loadCircleImage(data: Any?, builder: ImageRequest.Builder.() -> Unit = {}): Disposable {
    return SingletonImageLoader.get(context).enqueue(
        ImageRequest.Builder(context)
            .data(data)
            .target(this)
            .transformations(CircleCropTransformation())
            .apply(builder)
            .build()
    )
}

/**
 * Looks the view up by id once and uses its context for both the loader and the request. The
 * builder and the transformation run in the same order as in the ImageView round variant.
 */
fun BaseViewHolder.loadRoundImage(
    viewId: Int,
    data: Any?,
    radius: Float,
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    val imageView = getView<ImageView>(viewId)
    return SingletonImageLoader.get(imageView.context).enqueue(
        ImageRequest.Builder(imageView.context)
            .data(data)
            .target(imageView).apply(builder)
            .transformations(RoundedCornersTransformation(dp2px(imageView.context, radius)))
            .build()
    )
}

fun BaseViewHolder.loadCircleImage(
    viewId: Int,
    data: Any?,
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    val imageView = getView<ImageView>(viewId)
    return SingletonImageLoader.get(imageView.context).enqueue(
        ImageRequest.Builder(imageView.context)
            .data(data)
            .target(imageView)
            .transformations(CircleCropTransformation())
            .apply(builder)
            .build()
    )
}

fun BaseViewHolder.loadImage(
    viewId: Int,
    data: Any?,
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    val imageView = getView<ImageView>(viewId)
    return SingletonImageLoader.get(imageView.context).enqueue(
        ImageRequest.Builder(imageView.context)
            .data(data)
            .target(imageView)
            .apply(builder)
            .build()
    )
}

/**
 * The view-holder receiver is not used by this overload or the two below it, because the image
 * view is passed in directly.
 */
fun BaseViewHolder.loadRoundImage(
    imageView: ImageView,
    data: Any?,
    radius: Float,
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    return SingletonImageLoader.get(imageView.context).enqueue(
        ImageRequest.Builder(imageView.context)
            .data(data)
            .target(imageView).apply(builder)
            .transformations(RoundedCornersTransformation(dp2px(imageView.context, radius)))
            .build()
    )
}

fun BaseViewHolder.loadCircleImage(
    imageView: ImageView, data: Any?, builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    return SingletonImageLoader.get(imageView.context).enqueue(
        ImageRequest.Builder(imageView.context)
            .data(data)
            .target(imageView)
            .transformations(CircleCropTransformation())
            .apply(builder)
            .build()
    )
}

fun BaseViewHolder.loadImage(
    imageView: ImageView,
    data: Any?,
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable {
    return SingletonImageLoader.get(imageView.context).enqueue(
        ImageRequest.Builder(imageView.context)
            .data(data)
            .target(imageView)
            .apply(builder)
            .build()
    )
}
