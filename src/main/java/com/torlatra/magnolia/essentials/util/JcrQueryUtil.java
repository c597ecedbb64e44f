package com.torlatra.magnolia.essentials.util;

import info.magnolia.context.MgnlContext;

import java.util.Map;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.ValueFactory;
import javax.jcr.query.Query;
import javax.jcr.query.QueryManager;
import javax.jcr.query.QueryResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.jackrabbit.commons.JcrUtils;

/**
 * JCR query helper functionality.
 */
public class JcrQueryUtil {

  /**
   * Get JCR session for given workspace.
   *
   * @param workspaceName String
   * @return Session
   * @throws RepositoryException
   */
  public static Session getSession(String workspaceName) throws RepositoryException {
    // The session comes from the Magnolia context bound to the calling thread.
    return MgnlContext.getJCRSession(workspaceName);
  }

  /**
   * Get JCR query for query string and for workspace.
   *
   * @param queryString String
   * @param workspaceName String
   * @return Query
   * @throws RepositoryException
   */
  public static Query getQuery(String queryString, String workspaceName) throws RepositoryException {
    Session session = getSession(workspaceName);
    // Same query creation as the session overload; only the session lookup is added.
    return getQuery(queryString,session);
  }

  /**
   * Get JCR query for query string and session.
   *
   * @param queryString String
   * @param session Session
   * @return Query
   * @throws RepositoryException
   */
  public static Query getQuery(String queryString, Session session) throws RepositoryException {
    QueryManager queryManager = session.getWorkspace().getQueryManager();
    // The language is fixed to JCR-SQL2, so query strings in XPath or the older SQL dialect will
    // not parse.
    return queryManager.createQuery(queryString, "JCR-SQL2");
  }

  /**
   * Get nodes for query string in website workspace.
   *
   * @param queryString String
   * @return Iterable
   * @throws RepositoryException
   */
  public static Iterable<Node> getNodes (String queryString) throws RepositoryException {
    // Defaults to the website workspace.
    return getNodes(queryString,"website");
  }

  /**
   * Get nodes for query string in defined workspace.
   *
   * @param queryString String
   * @param workspaceName String
   * @return Iterable
   * @throws RepositoryException
   */
  public static Iterable<Node> getNodes (String queryString, String workspaceName) throws RepositoryException {
    // No bind values, and -1 for offset and limit, mean an unpaged query returning every match.
    return getNodes(queryString, workspaceName, null, -1, -1);
  }

  /**
   * Get node for query string in website workspace.
   *
   * @param queryString String
   * @return Node
   * @throws RepositoryException
   */
  public static Node getNode (String queryString) throws RepositoryException {
    return getNode(queryString, "website");
  }

  /**
   * Get node for query string in defined workspace.
   *
   * @param queryString String
   * @param workspaceName String
   * @return Node
   * @throws RepositoryException
   */
  public static Node getNode (String queryString, String workspaceName) throws RepositoryException {
    // A null map skips binding, so the query string must not rely on bind variables.
    return getNode(queryString,workspaceName, null);
  }

  /**
   * Get node for query string and query string parameters in defined workspace.
   *
   * @param queryString String
   * @param workspaceName String
   * @param bindValues Map
   * @return Node
   * @throws RepositoryException
   */
  public static Node getNode (String queryString, String workspaceName, Map<String, String> bindValues) throws RepositoryException {
    // Prepare query
    Query query = prepareQuery(queryString, workspaceName, bindValues);

    // Get single node
    return getSingleNode(query);
  }

  /**
   * Get paged iteration of nodes for query string and query string parameters in defined workspace.
   *
   * @param queryString
   * @param workspaceName
   * @param bindValues
   * @param offset
   * @param limit
   * @return Iterable
   * @throws RepositoryException
   */
  public static Iterable<Node> getNodes (String queryString, String workspaceName, Map<String, String> bindValues, int offset, int limit) throws RepositoryException {
    // Prepare query
    Query query = prepareQuery(queryString, workspaceName, bindValues);

    // If set the query will be limited
    if (limit > 0) {
      // A limit of zero or less leaves the result unbounded.
      query.setLimit(limit);
    }

    // If set, result offset is taken into account
    if (offset > 0) {
      // The offset skips that many rows before the limit applies. Offset 20 with limit 10 yields
      // rows 21 to 30.
      query.setOffset(offset);
    }

    // Execute query
    QueryResult result = query.execute();

    // Return the nodes list
    return JcrUtils.getNodes(result);
  }

  /**
   * Prepare a query for a query string and query string parameters in defined workspace.
   *
   * @param queryString String
   * @param workspaceName String
   * @param bindValues Map
   * @return Query
   * @throws RepositoryException
   */
  private static Query prepareQuery(String queryString, String workspaceName, Map<String, String> bindValues) throws RepositoryException {
    // Get session
    Session session = getSession(workspaceName);

    // Get query
    Query query = getQuery(queryString, session);

    // Get value factory
    ValueFactory valueFactory = session.getValueFactory();

    // Dynamic vars need to be bound
    if (bindValues != null) {
      // Iterate binders
      for (Map.Entry<String, String> entry : bindValues.entrySet()) {
        // Get value
        String value = entry.getValue();

        // If not empty
        if (StringUtils.isNotEmpty(value)) {
          // Keys name the query's bind variables without the leading '$'. Every value is bound as
          // a string. Null or empty values are skipped, which leaves that variable unbound when
          // the query runs.
          query.bindValue(entry.getKey(), valueFactory.createValue(value));
        }
      }
    }

    // Return query
    return query;
  }

  /**
   * Get single node from query - when not found (so when no nodes exist), null is returned.
   *
   * @param query Query
   * @return Node
   * @throws RepositoryException
   */
  private static Node getSingleNode(Query query) throws RepositoryException {
    // Execute the query
    QueryResult result = query.execute();

    // Fetch the nodes
    NodeIterator nodes = result.getNodes();

    // Return first node found
    return nodes.hasNext() ? nodes.nextNode() : null;
  }
}
