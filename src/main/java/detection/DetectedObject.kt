package detection

/** A thing found in a picture, with its confidence in percent. */
class DetectedObject(val title: String, val confidence: Float)
