/*
 * Checks JcrQueryUtil's bound-value lookup and paging over four titled nodes in the website
 * workspace.
 */
package com.torlatra.magnolia.essentials.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torlatra.magnolia.essentials.HostTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jcr.Node;

import org.junit.jupiter.api.Test;

class JcrQueryUtilTest extends HostTest {

    @Test
    void boundValueSelectsTheNodeAndOffsetAndLimitPageTheResults() throws Exception {
        for (String name : new String[] {"a", "b", "c", "d"}) {
            node("website", "/news/" + name, "title", name.toUpperCase());
        }
        // $title is bound from the map, and only /news/c has the title "C".
        assertEquals("/news/c", JcrQueryUtil.getNode("SELECT * FROM [nt:unstructured] WHERE [title] = $title", "website", Map.of("title", "C")).getPath());

        List<String> page = new ArrayList<>();
        // Ordered A to D, offset 1 skips a and limit 2 keeps b and c.
        for (Node node : JcrQueryUtil.getNodes("SELECT * FROM [nt:unstructured] WHERE [title] IS NOT NULL ORDER BY [title]", "website", null, 1, 2)) {
            page.add(node.getName());
        }
        assertEquals(List.of("b", "c"), page);
    }
}
