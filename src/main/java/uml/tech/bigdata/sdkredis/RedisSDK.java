/*
 * Builds a StringRedisTemplateExt over a Lettuce connection factory for one of three Redis
 * layouts: cluster, sentinel or a single server. Each method turns its arguments into a Spring
 * Data Redis configuration, wraps it in a new LettuceConnectionFactory, initializes that factory,
 * passes it to the template and logs the inputs. Calls share nothing but the logger, so each call
 * creates its own factory.
 */
package uml.tech.bigdata.sdkredis;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import io.lettuce.core.ReadFrom;
import io.lettuce.core.cluster.ClusterClientOptions;
import io.lettuce.core.cluster.ClusterTopologyRefreshOptions;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.RedisSentinelConfiguration;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceClientConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;

import uml.tech.bigdata.sdkredis.ext.StringRedisTemplateExt;

public class RedisSDK implements Serializable {
    Log log = LogFactory.get();

    /**
     * Takes a comma-separated list of host:port entries, e.g. "h1:7000,h2:7001" gives two seed
     * nodes; entries are not trimmed, so a space after a comma stays in the node string.
     */
    public StringRedisTemplateExt cluster(String nodes) {
        Collection<String> clusterNodes = new ArrayList<>();
        for (String node : nodes.split(",")) {
            clusterNodes.add(node);
        }
        RedisClusterConfiguration redisClusterConfiguration = new RedisClusterConfiguration(clusterNodes);
        // 创建redis集群客户端配置
        ClusterTopologyRefreshOptions clusterTopologyRefreshOptions = ClusterTopologyRefreshOptions.builder()
                .enablePeriodicRefresh()
                .enableAllAdaptiveRefreshTriggers()
                .refreshPeriod(Duration.ofSeconds(1))
                .build();
        // Carries the refresh settings built above: a periodic topology refresh every second plus
        // all adaptive triggers, so the client's slot map follows resharding and failover.
        ClusterClientOptions clusterClientOptions = ClusterClientOptions.builder()
                .topologyRefreshOptions(clusterTopologyRefreshOptions)
                .build();

        // Reads go to replicas and fall back to the master when none is available, so a read may
        // miss a write not yet replicated; the other two paths keep the library default.
        LettuceClientConfiguration lettuceClientConfiguration = LettuceClientConfiguration.builder()
                .readFrom(ReadFrom.REPLICA_PREFERRED)
                .clientOptions(clusterClientOptions)
                .build();

        LettuceConnectionFactory lettuceConnectionFactory = new LettuceConnectionFactory(redisClusterConfiguration, lettuceClientConfiguration);
        // The factory lives outside a Spring container, so this call does the initialization the
        // container would do; it must run before the template uses the factory.
        lettuceConnectionFactory.afterPropertiesSet();
        StringRedisTemplateExt stringRedisTemplateExt = new StringRedisTemplateExt(lettuceConnectionFactory);
        log.info("创建cluster成功：{}", nodes);
        return stringRedisTemplateExt;
    }

    /**
     * sentinelNodes uses the same comma-separated host:port form as cluster; the Set collapses
     * repeated entries, and databaseIndex picks the logical database on the master.
     */
    public StringRedisTemplateExt sentinel(String masterName, String sentinelNodes, int databaseIndex) {
        Set<String> nodes = new HashSet<>();
        for (String node : sentinelNodes.split(",")) {
            nodes.add(node);
        }
        RedisSentinelConfiguration redisSentinelConfiguration = new RedisSentinelConfiguration(masterName, nodes);
        redisSentinelConfiguration.setDatabase(databaseIndex);
        LettuceConnectionFactory lettuceConnectionFactory = new LettuceConnectionFactory(redisSentinelConfiguration);
        lettuceConnectionFactory.afterPropertiesSet();
        StringRedisTemplateExt stringRedisTemplateExt = new StringRedisTemplateExt(lettuceConnectionFactory);
        log.info("创建sentinel成功：masterName {} sentinelNodes {} databaseIndex {}", masterName, sentinelNodes, databaseIndex);
        return stringRedisTemplateExt;
    }

    public StringRedisTemplateExt standalone(String host, int port, int databaseIndex) {
        RedisStandaloneConfiguration redisStandaloneConfiguration = new RedisStandaloneConfiguration(host, port);
        // Selects a logical database, which the cluster path cannot do because cluster mode only
        // has database 0.
        redisStandaloneConfiguration.setDatabase(databaseIndex);
        LettuceConnectionFactory lettuceConnectionFactory = new LettuceConnectionFactory(redisStandaloneConfiguration);
        lettuceConnectionFactory.afterPropertiesSet();
        StringRedisTemplateExt stringRedisTemplateExt = new StringRedisTemplateExt(lettuceConnectionFactory);
        log.info("创建standalone成功：host {} port {} databaseIndex {}", host, port, databaseIndex);
        return stringRedisTemplateExt;
    }

}
