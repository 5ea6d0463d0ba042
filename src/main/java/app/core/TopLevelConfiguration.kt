package app.core

import androidx.navigation.g
import androidx.navigation.h

/**
 * 保存被视为顶级目的地的 ID、可选的可打开布局和可选的回退监听器。
 *
 * \@param topLevelDestinationIds 被视为顶级目的地的目的地 ID。
 * \@param openableLayout 可选的可打开布局。
 * \@param fallbackCallback 可选的回退监听器。
 */
class TopLevelConfiguration private constructor(
    val topLevelDestinationIds: Set<Int>,
    val openableLayout: Openable?,
    val fallbackCallback: TopLevelConfiguration.FallbackOnNavigateUpListener?
) {
    /** 如果目的地是顶级目的地之一，则返回 true。  */
    fun isTopLevelDestination(destination: g): Boolean {
        // handle nested navigation graphs
        g.k.c(destination).forEach { dest ->
            // for a nested graph, the destination must be that graph's start destination
            if (topLevelDestinationIds.contains(dest.q()) &&
                (dest !is h || destination.q() == h.G.b(dest).q())
            ) {
                // A match on a nested graph counts only when the given destination is that graph's
                // start destination.
                return true
            }
        }
        // This is false when no ID matches, and always false for an empty ID set.
        return false
    }

    /**
     * This interface declares no methods.
     */
    interface FallbackOnNavigateUpListener

    /**
     * 用于构造[TopLevelConfiguration]的辅助类
     */
    class Builder(topLevelDestinationIds: Set<Int>) {
        /**
         * The caller's IDs are copied into a separate HashSet, so later changes to the passed set
         * do not reach this builder. Duplicate IDs collapse to one.
         */
        private val topLevelDestinationIds: MutableSet<Int> = HashSet()
        private var openableLayout: Openable? = null
        private var fallbackCallback: FallbackOnNavigateUpListener? = null
        /** 为[topLevelDestinationIds]中提供的目的地创建一个构建器  */
        init {
            this.topLevelDestinationIds.addAll(topLevelDestinationIds)
        }

        /**
         * 设置可选的可打开布局。
         *
         * @param openableLayout 可选提供的打开式布局。
         * @return 该构建器
         */
        fun setOpenableLayout(openableLayout: Openable?): Builder {
            // Passing null clears a layout that was set before. The builder is returned so calls
            // can be chained.
            this.openableLayout = openableLayout
            return this
        }

        /**
         * 设置可选的回退监听器。
         *
         * @param onNavigateUpListener 可选提供的监听器。
         * @return 该构建器
         */
        fun setFallbackOnNavigateUpListener(
            onNavigateUpListener: FallbackOnNavigateUpListener?
        ): Builder {
            // Passing null clears a listener that was set before.
            fallbackCallback = onNavigateUpListener
            return this
        }

        /**
         * 构建 [TopLevelConfiguration].
         *
         * @return 新的 TopLevelConfiguration.
         */
        fun build(): TopLevelConfiguration {
            return TopLevelConfiguration(
                topLevelDestinationIds,
                openableLayout,
                fallbackCallback
            )
        }
    }
}
