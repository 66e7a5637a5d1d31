package app.minetra;

import android.database.SQLException;

import app.feed.DatabaseHelper;

/**
 * Runs on the history executor. Kind 0 opens history.db and compiles the statements; any other
 * kind clears the history (the favicons stay, for bookmarks and usual sites).
 */
public final class BookmarkListResult implements Runnable {
    public final FaviconRepo repo;
    public final int kind;

    public BookmarkListResult(FaviconRepo repo, int kind) {
        this.repo = repo;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FaviconRepo repo = this.repo;
        if (kind != 0) {
            FaviconRepo.createSchema(repo, repo.database, true);
            return;
        }
        // Retries until the file opens; a broken file gets fresh tables first, and a file that does not open stops it.
        while (true) {
            DatabaseHelper helper = null;
            try {
                helper = new DatabaseHelper(repo);
                repo.database = helper.getWritableDatabase();
                repo.insertStatement = repo.database.compileStatement("INSERT INTO elements (title,url,settled,first_visit_time,visit_time,visit_count) VALUES (?,?,?,?,?,?);");
                repo.updateStatement = repo.database.compileStatement("UPDATE elements SET title=?,url=?,settled=?,first_visit_time=?,visit_time=?,visit_count=? WHERE _id=? ;");
                repo.deleteStatement = repo.database.compileStatement("DELETE FROM elements WHERE _id=? ;");
                repo.faviconInsertStatement = repo.database.compileStatement("INSERT INTO favicon (fav_icon,fav_url) VALUES (?,?);");
                repo.faviconUpdateStatement = repo.database.compileStatement("UPDATE favicon SET fav_icon=? WHERE fav_url=? ;");
                return;
            } catch (SQLException e) {
                boolean opened = repo.database != null;
                if (opened) {
                    FaviconRepo.createSchema(repo, repo.database, false);
                    repo.database.close();
                    repo.database = null;
                }
                if (helper != null) {
                    helper.close();
                }
                if (!opened) {
                    return;
                }
            }
        }
    }
}
