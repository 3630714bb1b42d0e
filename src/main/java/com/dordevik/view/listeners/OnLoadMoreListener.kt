/*
 * Declares one no-argument callback, onLoadMore, with no result; implementers decide what loading
 * involves.
 */
package com.dordevik.view.listeners

interface OnLoadMoreListener {

    fun onLoadMore()
}
