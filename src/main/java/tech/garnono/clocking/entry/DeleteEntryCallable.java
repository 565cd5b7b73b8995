package tech.garnono.clocking.entry;

import b.s.n;

import java.util.concurrent.Callable;

/**
 * Deletes by id in its own transaction. A null id matches no row, because = NULL is never true.
 */
public class DeleteEntryCallable implements Callable {

	public DeleteEntryCallable(EntryDaoImpl dao, String entryId) {
		this.dao = dao;
		this.entryId = entryId;
	}

	public final EntryDaoImpl dao;
	public final String entryId;

	@Override
	public Object call() {
		// The statement is bound before the transaction opens.
		final b.u.a.f.f_2 stmt = this.dao.deleteStatement.a();
		if (this.entryId == null) {
			stmt.d.bindNull(1);
		} else {
			stmt.d.bindString(1, this.entryId);
		}
		b.s.h database = dao.database;
		database.a();
		b.u.a.b_2 db = database.d.c();
		database.e_4.g(db);
		((b.u.a.f.a)db).d.beginTransaction();
		try {
			stmt.e.executeUpdateDelete();
			((b.u.a.f.a)dao.database.d.c()).d.setTransactionSuccessful();
		} catch (Throwable t) {
			dao.database.d();
			dao.deleteStatement.c(stmt);
			throw t;
		}

		dao.database.d();
		// Hand the shared statement back for reuse
		n deleteStatement = dao.deleteStatement;
		if (stmt == deleteStatement.c) {
			deleteStatement.a.set(false);
		}
		return null;
	}
}
