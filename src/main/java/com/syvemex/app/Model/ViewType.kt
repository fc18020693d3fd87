package com.syvemex.app.Model

/** One adapter row: type 2 is a section header, 1 a reading; dataIndex points into that list. */
data class ViewType(val dataIndex: Int, val type: Int)
