/*
 * Holds one prebuilt composable lambda, created once through composableLambdaInstance, that draws
 * a black 2dp by 22dp box. Its receiver type is AnimatedVisibilityScope, so it can only run as
 * AnimatedVisibility content. That content shows or hides with the visibility state of the
 * enclosing call.
 */
package com.talvono.cp.ui.paypassword

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsVerifyPhoneActivityKt {

  // Thin rounded black bar shown inside an AnimatedVisibility block
  internal var lambda_1: Function3<AnimatedVisibilityScope, Composer, Int, Unit> =
    composableLambdaInstance(1195799840, false, @Composable fun AnimatedVisibilityScope.() {
      // A 1dp corner radius is half the 2dp width, so both short ends round fully into a capsule.
      Box(
        modifier = Modifier
          .height(22.dp)
          .width(2.dp)
          .background(Color.Black, RoundedCornerShape(1.dp))
      )
    }) as Function3<AnimatedVisibilityScope, Composer, Int, Unit>
}
