/*
 * A StringRedisTemplate subclass that adds no behaviour; its constructor passes the connection
 * factory straight to the superclass.
 */
package uml.tech.bigdata.sdkredis.ext;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

public class StringRedisTemplateExt extends StringRedisTemplate {

    public StringRedisTemplateExt(RedisConnectionFactory connectionFactory) {
        super(connectionFactory);
    }

}
