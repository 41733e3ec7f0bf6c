package cn.uc.gamesdk.update.database;

/**
 * A table that BaseDbHelper makes: its create statement and, for a table that grew after its
 * first version, the statements that add each later column to an older table.
 */
public class TableSchema {
	private String tableName;
	private String createSql;
	/** alterSqls[i] adds columns[i] */
	private String[] alterSqls;
	private String[] columns;

	public TableSchema(String tableName, String createSql) {
		this(tableName, createSql, null, null);
	}

	public TableSchema(String tableName, String createSql, String[] alterSqls, String[] columns) {
		this.tableName = tableName;
		this.createSql = createSql;
		this.alterSqls = alterSqls;
		this.columns = columns;
	}

	public String getTableName() {
		return tableName;
	}

	public String getCreateSql() {
		return createSql;
	}

	public String[] getAlterSqls() {
		return alterSqls;
	}

	public String[] getColumns() {
		return columns;
	}
}
