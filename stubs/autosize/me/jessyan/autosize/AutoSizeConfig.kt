// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: the configuration
// singleton with the base-on-width switch the app sets.
package me.jessyan.autosize

class AutoSizeConfig private constructor() {

    /** true: screens adapt by width; false: by height. */
    var isBaseOnWidth: Boolean = true

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance(): AutoSizeConfig = instance
    }
}
