/*
 * Exercises the DAOs for projects, nodes, files and node tasks. Each upsert looks for an existing
 * row by a key: the project number for projects, the project id with node number for nodes and
 * tasks, and the node id with path for files. If a row matches, it reuses that row's id and writes
 * it onto the entity; otherwise it inserts a new row. Finders filter by owner id or valid flag,
 * and delete methods return the number of rows removed.
 */
package cn.uc.gamesdk.update.rexdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.global.LibCallBackType;
import cn.uc.gamesdk.update.DbTestSupport;
import cn.uc.gamesdk.update.model.rex.NodeTask;
import cn.uc.gamesdk.update.model.rex.RexFile;
import cn.uc.gamesdk.update.model.rex.RexNode;
import cn.uc.gamesdk.update.model.rex.RexProj;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class RexDaoTest extends DbTestSupport {
	private static RexProj proj(String nbr, boolean usingSd, boolean valid, int state) {
		RexProj proj = new RexProj();
		proj.setProjNbr(nbr);
		proj.setUsingSd(usingSd);
		proj.setValid(valid);
		proj.setState(state);
		proj.setLastModified(10);
		return proj;
	}

	/**
	 * Only the id is set, for finders that take a project but look up by its id.
	 */
	private static RexProj projId(long id) {
		RexProj proj = new RexProj();
		proj.setId(id);
		return proj;
	}

	private static RexNode node(long projId, String nbr, String version, boolean valid) {
		RexNode node = new RexNode();
		node.setProjId(projId);
		node.setNodeNbr(nbr);
		node.setVersion(version);
		node.setEntry(nbr + ".html");
		node.setValid(valid);
		return node;
	}

	private static RexFile file(long nodeId, String name, String path, boolean valid) {
		RexFile file = new RexFile();
		file.setNodeId(nodeId);
		file.setFileName(name);
		file.setPath(path);
		file.setValid(valid);
		return file;
	}

	private static NodeTask task(long projId, String nbr, String oper) {
		NodeTask task = new NodeTask();
		task.setProjId(projId);
		task.setNodeNbr(nbr);
		task.setOper(oper);
		task.setValid(true);
		return task;
	}

	@Test
	public void projectsAreSavedFoundAndDeleted() {
		RexProjDao dao = new RexProjDao();
		RexProj active = proj("p1", false, true, 2);
		// upsert returns the new id and also stores it on the entity passed in.
		Long id = dao.upsert(active);
		assertEquals(id, active.getId());
		dao.upsert(proj("p2", true, true, 1));
		String cleared = "-2," + LibCallBackType.CLEAR_WEBVIEW_RAMCACHE;
		// Each of the two project saves is expected to record one callback of this form in
		// callbacks.
		assertEquals(Arrays.asList(cleared, cleared), callbacks);

		assertEquals("p1", dao.findCurValid(false).getProjNbr());
		assertEquals("p2", dao.findCurValid(true).getProjNbr());
		// findActive picks p1, saved with state 2, rather than p2 with state 1.
		assertEquals(id, dao.findActive().getId());
		ArrayList<RexProj> onSd = dao.findAllBySd(true);
		assertEquals("p2", onSd.get(0).getProjNbr());
		assertEquals(1, dao.findAll().size());
		assertEquals(1, dao.deleteProj(active));
		assertEquals(0, dao.findAll().size());
		dao.upsert(proj("p3", false, false, 0));
		assertEquals(1, dao.deleteAll());
		assertNull(dao.findActive());
	}

	@Test
	public void onlyTheLastSavedValidProjectOfAnSdFlagStaysValid() {
		RexProjDao dao = new RexProjDao();
		RexProj first = proj("p1", false, true, 0);
		dao.upsert(first);
		dao.upsert(proj("p2", false, true, 0));
		dao.upsert(proj("p3", true, true, 0));
		// Saving p2 drops p1's valid flag because both have usingSd false, while p3 under the
		// other flag stays valid.
		assertEquals("p2", dao.findCurValid(false).getProjNbr());
		assertEquals("p3", dao.findCurValid(true).getProjNbr());

		RexProj again = proj("p1", false, true, 2);
		// Saving p1 again returns its first id and makes it the valid one for its flag with state
		// 2, leaving three rows with one invalid.
		assertEquals(first.getId(), dao.upsert(again));
		assertEquals("p1", dao.findCurValid(false).getProjNbr());
		assertEquals(2, dao.findCurValid(false).getState());
		assertEquals(3, dao.findAll().size());
		assertFalse(dao.findAll().get(1).isValid());
	}

	@Test
	public void nodesAreSavedFoundAndDeleted() {
		RexNodeDao dao = new RexNodeDao();
		RexNode first = node(1, "n1", "1.0", true);
		long id = dao.upsert(first);
		assertEquals(id, first.getId());
		dao.upsert(node(1, "n2", "2.0", false));
		dao.upsert(node(2, "n1", "3.0", true));
		// With no node n9 under project 1 the result is the string null, not a null reference; for
		// n1 it is the stored version, not the one passed in.
		assertEquals("null", dao.getOldVersion(node(1, "n9", "1.0", true)));
		assertEquals("1.0", dao.getOldVersion(node(1, "n1", "9.9", true)));

		RexNode again = node(1, "n1", "1.1", true);
		// The same project and node number update the existing row, so the id stays and the
		// version becomes 1.1.
		assertEquals(id, (long) dao.upsert(again));
		assertEquals(id, again.getId());
		assertEquals("1.1", dao.findByProjAndNbr(1, "n1").getVersion());
		assertEquals(3, dao.findAll().size());
		// findByProj counts project 1's invalid node n2 too, while findValidByProj leaves only n1.
		assertEquals(2, dao.findByProj(projId(1)).size());
		assertEquals("n1", dao.findValidByProj(projId(1)).get(0).getNodeNbr());
		assertEquals(1, dao.findValidByProj(projId(1)).size());
		assertEquals("3.0", dao.findByProjAndNbr(2, "n1").getVersion());
		assertNull(dao.findByProjAndNbr(2, "n2"));

		assertEquals(1, dao.deleteNode(node(1, "n2", null, false)));
		// Only project 2 has a node, so the list holding 2 and 3 removes one row.
		assertEquals(1, dao.deleteByProjIds(new ArrayList<Long>(Arrays.asList(2L, 3L))));
		assertEquals(1, dao.deleteAll());
		assertEquals(0, dao.findAll().size());
	}

	@Test
	public void filesAreSavedFoundAndDeleted() {
		RexFileDao dao = new RexFileDao();
		RexFile first = file(1, "a.js", "/a", true);
		Long id = dao.upsert(first);
		assertEquals(id, first.getId());
		dao.upsertAll(new ArrayList<RexFile>(Arrays.asList(file(1, "b.js", "/b", false),
				file(2, "c.js", "/c", true), file(1, "a2.js", "/a", true))));
		assertEquals(3, dao.findAll().size());
		assertEquals(id, dao.findByNodeAndPath(1, "/a").getId());
		assertEquals("a2.js", dao.findByNodeAndPath(1, "/a").getFileName());
		assertNull(dao.findByNodeAndPath(2, "/a"));

		RexNode node = node(0, "n", null, true);
		node.setId(1);
		assertEquals(2, dao.findByNode(node).size());
		assertEquals("/a", dao.findValidByNode(node).get(0).getPath());
		assertEquals(1, dao.findValidByNode(node).size());

		assertEquals(1, dao.deleteFile(file(1, null, "/b", false)));
		assertEquals(1, dao.deleteByNodeId(1));
		dao.upsert(file(3, "d.js", "/d", true));
		// Node 2 holds c.js and node 3 the just-saved d.js, so two rows go.
		assertEquals(2, dao.deleteByNodeIds(new ArrayList<Long>(Arrays.asList(2L, 3L))));
		dao.upsert(file(4, "e.js", "/e", true));
		assertEquals(1, dao.deleteAll());
		assertEquals(0, dao.findAll().size());
	}

	@Test
	public void nodeTasksAreSavedFoundAndDeleted() {
		NodeTaskDao dao = new NodeTaskDao();
		NodeTask first = task(7, "n1", "add");
		assertTrue(dao.upsert(first));
		assertTrue(first.getId() > 0);
		NodeTask again = task(7, "n1", "del");
		dao.upsert(again);
		// The second task for project 7 and n1 reuses the first one's id, and the finder below
		// shows its operation replaced by del.
		assertEquals(first.getId(), again.getId());
		dao.upsert(task(8, "n1", "add"));

		assertEquals(2, dao.findAll().size());
		ArrayList<NodeTask> ofProj = dao.findByProjId(projId(7));
		assertEquals(1, ofProj.size());
		assertEquals("del", ofProj.get(0).getOper());
		assertEquals(1, dao.deleteTask(again));
		assertEquals(1, dao.deleteAll());
		assertEquals(0, dao.findAll().size());
	}
}
