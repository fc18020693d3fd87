package com.syvemex.app.Model

import java.util.ArrayList

/** The readings a user may see, one entry per section, as the API and the "apiData" extra hold them. */
class AllowedReadings : ArrayList<Readings>()
