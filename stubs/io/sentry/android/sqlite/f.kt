package io.sentry.android.sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper
import unnamed.DatabaseOpenHelper

/**
 * Stand-in for Sentry's obfuscated SQLite open-helper wrapper (no registry serves
 * sentry-android-sqlite): it hands every call on to the helper it wraps.
 */
class f(delegate: SupportSQLiteOpenHelper) : DatabaseOpenHelper, SupportSQLiteOpenHelper by delegate
