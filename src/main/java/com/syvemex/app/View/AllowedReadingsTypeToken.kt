package com.syvemex.app.View

import com.google.gson.reflect.TypeToken
import com.syvemex.app.Model.AllowedReadings

/**
 * A TypeToken is a gson object that is used to convert json.
 * this one uses AllowedReadings
 */
internal class AllowedReadingsTypeToken : TypeToken<AllowedReadings>()
