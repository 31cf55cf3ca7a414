/*
 * Top-level inline helpers that wrap standard Kotlin collection operations and take the collection
 * as an argument. The finders return a matching element or list, or null when nothing matches. The
 * sort, group and filter helpers build new collections rather than changing their input. group
 * also catches exceptions thrown while grouping and logs in debug builds.
 */
package com.altetro.visit.utils.kot

import com.orhanobut.logger.Logger
import com.altetro.visit.BuildConfig

/**
 * 查找满足条件的多个数据
 */
inline fun <T> findMulti(dataList: List<T>, predicate: (T) -> Boolean): List<T>? {
    val list = ArrayList<T>()
    dataList.forEach {
        if (predicate.invoke(it)) {
            list.add(it)
        }
    }
    // An empty result is reported as null, not as an empty list. For example, [1, 2, 3] with the
    // predicate "> 5" returns null.
    return if (list.isEmpty()) null else list.toMutableList()
}

/**
 * 查找满足条件的第一个数据
 */
inline fun <T> findSingle(dataList: List<T>, predicate: (T) -> Boolean): T? {
    dataList.forEach {
        if (predicate.invoke(it)) {
            return it
        }
    }
    return null
}

/**
 * 查找满足条件的最后一个数据
 */
inline fun <T> findSingleLast(dataList: List<T>, predicate: (T) -> Boolean): T? {
    // reversed() builds a reversed copy, so the first hit is the last match in the input. For
    // example, [1, 2, 3, 4] with "is even" returns 4.
    dataList.reversed().forEach {
        if (predicate.invoke(it)) {
            return it
        }
    }
    return null
}

/**
 * 排序
 */
inline fun <T, R : Comparable<R>> sortBy(dataList: List<T>, crossinline predicate: (T) -> R): List<T> {
    // sortedBy is stable, so elements with equal keys keep their input order.
    return dataList.toMutableList().sortedBy(predicate)
}

/**
 * 逆向排序
 */
inline fun <T, R : Comparable<R>> sortByDescending(dataList: List<T>, crossinline predicate: (T) -> R): List<T> {
    return dataList.toMutableList().sortedByDescending(predicate)
}

/**
 * 按key分组
 */
inline fun <T, R> groupMap(dataList: List<T>, keySelector: (T) -> R): MutableMap<R, MutableList<T>> {
    val map: MutableMap<R, MutableList<T>> = mutableMapOf()
    dataList.forEach {
        // mutableMapOf is a LinkedHashMap, so the keys keep the order in which each first appears.
        map.getOrPut(keySelector(it), { mutableListOf() }).add(it)
    }
    return map
}

/**
 * 按key分组后，按组的顺序重新排列成列表
 */
inline fun <T, R> group(dataList: List<T>, keySelector: (T) -> R): List<T> {
    val list: MutableList<T> = mutableListOf()
    try {
        val map: MutableMap<R, MutableList<T>> = mutableMapOf()
        dataList.forEach {
            map.getOrPut(keySelector(it)) { mutableListOf() }.add(it)
        }
        // Groups are emitted in first-appearance order. For example, [a1, b1, a2] grouped by
        // letter becomes [a1, a2, b1].
        map.forEach { (key, values) ->
            if (values.isNotEmpty()) {
                if (BuildConfig.DEBUG) {
                    Logger.e("{MainActivity} [group] key=${key}  ${values.toString()}")
                }
                list.addAll(values)
            }
        }
    } catch (e: Exception) {
        // If keySelector throws, the map is abandoned before anything reaches list, and an empty
        // list is returned.
        e.printStackTrace()
    }
    if (BuildConfig.DEBUG) {
        Logger.e("{MainActivity} [group] list=$list")
    }
    return list
}

/**
 * 集合类型转换
 */
inline fun <T, R> convert(dataList: List<T>, transform: (T) -> R): List<R> {
    return dataList.map(transform)
}

/**
 * list遍历迭代
 */
inline fun <T> forEach(dataList: MutableList<T>, action: (T) -> Unit) {
    for (element in dataList) action(element)
}

/**
 * 集合迭代
 */
inline fun <T> forEach(set: Iterable<T>, action: (T) -> Unit) {
    for (element in set) action(element)
}

/**
 * list遍历迭代
 */
inline fun <T> forEachIndexed(dataList: List<T>, action: (Int, T) -> Unit) {
    for ((index, item) in dataList.withIndex())
        action(index, item)
}

/**
 * 条件过滤
 */
inline fun <T> filter(collection: Collection<T>, predicate: (T) -> Boolean): Collection<T> {
    val answer: MutableCollection<T> = mutableListOf()
    collection.forEach { if (predicate.invoke(it)) answer.add(it) }
    return answer
}

/**
 * 条件过滤
 */
inline fun <K, V> filter(map: Map<K, V>, predicate: (Map.Entry<K, V>) -> Boolean): Map<K, V> {
    val answer = mutableMapOf<K, V>()
    // The result is a LinkedHashMap, so the kept entries stay in the source map's iteration order.
    for (entry in map) if (predicate(entry)) answer.put(entry.key, entry.value)
    return answer
}


/**
 * Array类型转换
 */
inline fun <T> arrayToList(array: Array<T>): List<T> = array.toList()

/**
 * List类型转换
 */
inline fun <reified T> listToArray(list: List<T>): Array<T> = list.toTypedArray()
