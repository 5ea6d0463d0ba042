/*
 * A mutable activity entry whose displayOrder can be set only inside the class and whose category
 * is always "others".
 */
package app.lanvabex.com.data.model.mood

class ActivityModel {
    var displayOrder: Int = 0
        private set
    var imageUrl: String? = null
    var type: Int = 0
    var title: String? = ""
    val category: String = "others"
}
