package tech.garnono.clocking.entry;

import java.util.concurrent.Callable;

/**
 * Inserts one entry inside its own transaction.
 */
public class InsertEntryCallable implements Callable {

	public InsertEntryCallable(EntryDaoImpl dao, Entry entry) {
		this.dao = dao;
		this.entry = entry;
	}
	public final EntryDaoImpl dao;
	public final Entry entry;

	@Override
	public Object call() {
		b.s.h database = dao.database;
		database.a();
		b.u.a.b_2 db = database.d.c();
		database.e_4.g(db);
		((b.u.a.f.a)db).d.beginTransaction();
		try {
			b.s.c_2<Entry> adapter = dao.insertionAdapter;
			b.u.a.f.f_2 stmt = adapter.a();
			try {
				adapter.d(stmt, entry);
				stmt.e.executeInsert();
			} catch (Throwable t) {
				adapter.c(stmt);
				throw t;
			}
			// Hand the shared statement back for reuse
			if (stmt == adapter.c) {
				adapter.a.set(false);
			}
			((b.u.a.f.a)dao.database.d.c()).d.setTransactionSuccessful();
			return null;
		} finally {
			dao.database.d();
		}
	}

}
