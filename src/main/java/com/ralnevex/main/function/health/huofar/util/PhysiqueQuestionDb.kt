/*
 * Provides the questionnaire questions from an SQLite file bundled in assets. The asset is copied
 * to physique_question.db in the app's data directory only when that file does not exist yet, so
 * an existing file is kept whatever it holds. queryQuestions makes sure of the copy, then opens
 * the file and reads every row of the questions table into entities in cursor order. It then
 * closes the cursor and the database, building a fresh list on each call.
 */
package com.ralnevex.main.function.health.huofar.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity
import okio.Okio
import java.io.File

object PhysiqueQuestionDb {

    fun initDatabase(context: Context) {
        copyDatabaseFromAssets(context)
    }

    private fun copyDatabaseFromAssets(context: Context) {
        val dbFile = getDatabaseFile(context)
        if (dbFile.exists()) return
        val source = Okio.source(context.getAssets().open("database/physique_question.db"))
        val sink = Okio.buffer(Okio.sink(dbFile))
        // writeAll drains the asset stream into the buffered file sink, and closing the sink
        // flushes the buffer to disk.
        sink.writeAll(source)
        sink.close()
        source.close()
    }

    fun queryQuestions(context: Context): MutableList<PhysiqueTestQuestionEntity> {
        copyDatabaseFromAssets(context)
        val dbFile = getDatabaseFile(context)
        val database = SQLiteDatabase.openOrCreateDatabase(dbFile, null)
        val query = database.query("questions", null, null, null, null, null, null)
        val titleIndex = query.getColumnIndex("title")
        val sexIndex = query.getColumnIndex("sex")
        val reverseIndex = query.getColumnIndex("reverse")
        val groupIndex = query.getColumnIndex("group")
        val questions: MutableList<PhysiqueTestQuestionEntity> = ArrayList<PhysiqueTestQuestionEntity>()
        while (query.moveToNext()) {
            val title = query.getString(titleIndex)
            val sex = query.getInt(sexIndex)
            // Only 1 means reverse; 0 or any other value reads as false.
            val reverse = query.getInt(reverseIndex) == 1
            val group = query.getString(groupIndex)
            questions.add(PhysiqueTestQuestionEntity(title, sex, reverse, group))
        }
        query.close()
        database.close()
        return questions
    }

    private fun getDatabaseFile(context: Context): File {
        // The app's data directory, /data/data/<package> on a device.
        return File(context.filesDir.parentFile, "physique_question.db")
    }
}
