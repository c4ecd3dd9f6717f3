/*
 * Room row holding ad cap state for each placement: ads shown in the current day and hour, and
 * each window's start in UTC milliseconds, null by default.
 */
package com.moloco.sdk.internal.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AdCap")
internal class AdCapEntity(
    @PrimaryKey
    @ColumnInfo
    val placementId: String,
    @ColumnInfo(defaultValue = "0")
    val dayAdsShown: Int = 0,
    @ColumnInfo(defaultValue = "NULL")
    val dayStartUtcMillis: Long? = null,
    @ColumnInfo(defaultValue = "0")
    val hourAdsShown: Int = 0,
    @ColumnInfo(defaultValue = "NULL")
    val hourStartUtcMillis: Long? = null,
)
