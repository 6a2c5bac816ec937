package model

/** Ad formats; BaseAdLoader sizes their placeholders. */
enum class AdType { BANNER, NATIVE_XL, NATIVE_BANNER, NATIVE_LARGE, NATIVE_BANNER_LARGE }
